// Stand-in for the Places SDK's TypeFilter: every place of the address list is an address.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
