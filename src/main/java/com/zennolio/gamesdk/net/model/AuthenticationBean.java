/*
 * Maps the real-name answer, whose data object carries adult as an int flag beside the inherited
 * ret and msg.
 */
package com.zennolio.gamesdk.net.model;

/**
 * Answer to the real-name request: whether the person is an adult.
 */
public class AuthenticationBean extends BaseData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int adult;

        public int getAdult() {
            return adult;
        }
    }
}
