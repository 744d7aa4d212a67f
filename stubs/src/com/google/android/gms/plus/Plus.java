// Stand-in for Google+ sign-in: the API, its login scope, and the signed-in person of a client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final People PeopleApi = new People();

    public static class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            return client.getCurrentPerson();
        }
    }
}
