// Stand-in for the Facebook SDK's GameRequestContent (a game invitation): not the real SDK.
package com.facebook.share.model;

/**
 * Game request fields; unlike the real SDK, whose build() makes a new object, build() here gives
 * back the builder's own instance.
 */
public final class GameRequestContent {
    private String message;
    private String title;
    private Filters filters;

    public enum Filters {
        APP_NON_USERS
    }

    public static final class Builder {
        private final GameRequestContent content = new GameRequestContent();

        public Builder setMessage(String message) {
            content.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            content.title = title;
            return this;
        }

        public Builder setFilters(Filters filters) {
            content.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return content;
        }
    }
}
