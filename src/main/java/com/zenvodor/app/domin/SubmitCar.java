/*
 * Serializable pair of strings, a foreman id and a repalce value, each with a plain getter and
 * setter and no validation.
 */
package com.zenvodor.app.domin;

import java.io.Serializable;

public class SubmitCar implements Serializable {
    private String foreman_id;
    private String repalce;

    public String getForeman_id() {
        return foreman_id;
    }

    public void setForeman_id(String foreman_id) {
        this.foreman_id = foreman_id;
    }

    public String getRepalce() {
        return repalce;
    }

    public void setRepalce(String repalce) {
        this.repalce = repalce;
    }
}
