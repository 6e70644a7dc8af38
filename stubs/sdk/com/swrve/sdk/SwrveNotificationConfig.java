// Stand-in for the Swrve SDK, which is not served here: keeps and logs what the app gives it.
package com.swrve.sdk;

import android.app.NotificationChannel;

public class SwrveNotificationConfig {
    private final int iconDrawableId;
    private final int iconMaterialDrawableId;
    private final NotificationChannel channel;
    private final String accentColorHex;
    private final Class<?> activityClass;

    private SwrveNotificationConfig(Builder b) {
        iconDrawableId = b.iconDrawableId;
        iconMaterialDrawableId = b.iconMaterialDrawableId;
        channel = b.channel;
        accentColorHex = b.accentColorHex;
        activityClass = b.activityClass;
    }

    @Override
    public String toString() {
        return "notifications: icons " + iconDrawableId + "/" + iconMaterialDrawableId + ", channel "
                + (channel == null ? null : channel.getId()) + ", accent " + accentColorHex + ", activity " + activityClass;
    }

    public static class Builder {
        private final int iconDrawableId;
        private final int iconMaterialDrawableId;
        private final NotificationChannel channel;
        private String accentColorHex;
        private Class<?> activityClass;

        public Builder(int iconDrawableId, int iconMaterialDrawableId, NotificationChannel channel) {
            this.iconDrawableId = iconDrawableId;
            this.iconMaterialDrawableId = iconMaterialDrawableId;
            this.channel = channel;
        }

        public Builder accentColorHex(String accentColorHex) {
            this.accentColorHex = accentColorHex;
            return this;
        }

        public Builder activityClass(Class<?> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public SwrveNotificationConfig build() {
            return new SwrveNotificationConfig(this);
        }
    }
}
