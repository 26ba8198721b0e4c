package com.ixlevia.pojo;

import android.os.Bundle;

/**
 * A small id and name pair that LoginFragment hands to RegisterFragment as its arguments.
 */
public class UserBundleTest {

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Puts the two values under the keys "id" and "name".
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("name", name);
        return bundle;
    }
}
