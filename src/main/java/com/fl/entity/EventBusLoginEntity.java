package com.fl.entity;

/**
 * Posted on EventBus when the user logs in ("true") or out ("false").
 */
public class EventBusLoginEntity {

    private String login;

    public EventBusLoginEntity(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }
}
