package com.tds.achievement;

import com.tds.common.annotation.Keep;

/**
 * Why a request or an achievement change failed. A server's answer keeps its error code; other
 * failures have code 0.
 */
@Keep
public class AchievementException extends Exception {
    public final int code;

    public AchievementException(AchievementServerError serverError) {
        super(serverError.msg);
        code = serverError.code;
    }

    public AchievementException(String message, Throwable cause) {
        super(message, cause);
        code = 0;
    }

    public AchievementException(String message) {
        super(message);
        code = 0;
    }
}
