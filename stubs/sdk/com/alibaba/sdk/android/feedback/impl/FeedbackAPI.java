package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

/**
 * Stand-in for Alibaba feedback: opens a plain feedback screen; nobody answers here, so the unread
 * count stays 0 unless a test sets it.
 */
public class FeedbackAPI {
    private static Application application;
    private static int unreadCount;

    public static void init(Application app) {
        application = app;
    }

    public static void openFeedbackActivity() {
        Intent intent = new Intent(application, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Calls back at once with the stored count; Alibaba's API first asks its service.
     */
    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(unreadCount);
    }

    public static void setUnreadCount(int count) {
        unreadCount = count;
    }
}
