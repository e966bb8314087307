package com.lib.module;

import java.io.Serializable;

/**
 * One contact from the phone book: name and mobile number.
 */
public class PhoneBean implements Serializable {
    private String name;
    private String mobile;

    public PhoneBean(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
