package org.welmero.bean;

/** The server's answer to the first activation of this install: why it was activated. */
public class ActivationBean {
    /**
     * Empty when the server's activation object carries no reason.
     */
    public String reason;

    public ActivationBean() {
    }

    public ActivationBean(String reason) {
        this.reason = reason;
    }
}
