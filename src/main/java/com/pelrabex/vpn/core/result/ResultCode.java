package com.pelrabex.vpn.core.result;

/**
 * Event passed on the default EventBus; action says what happened.
 */
public class ResultCode {
    public static final int RESULT_NEG_1 = -1;
    public static final int RESULT_90 = 90;
    public static final int RESULT_100 = 100;
    public static final int RESULT_101 = 101;
    public static final int RESULT_103 = 103;
    public static final int RESULT_200 = 200;
    public static final int RESULT_301 = 301;
    public static final int RESULT_302 = 302;
    public static final int RESULT_401 = 401;
    public static final int RESULT_402 = 402;
    public static final int RESULT_408 = 408;
    public static final int RESULT_409 = 409;
    public static final int RESULT_501 = 501;
    public static final int RESULT_601 = 601;
    public static final int RESULT_701 = 701;
    public static final int RESULT_702 = 702;
    public static final int RESULT_703 = 703;
    public static final int RESULT_801 = 801;
    public static final int RESULT_901 = 901;
    public static final int RESULT_902 = 902;
    // A reply with code -5 logs the user out, as the login-out push does.
    public static final int ACTION_LOGIN_OUT = RESULT_701;

    public int action;
    public String message;
}
