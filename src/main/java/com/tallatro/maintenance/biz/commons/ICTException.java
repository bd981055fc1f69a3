/*
 * Exception passed to ICCallBack.done. It carries a numeric messageCode and its own message text,
 * which the adapters may overwrite after construction.
 */
package com.tallatro.maintenance.biz.commons;

public class ICTException extends Exception{
    /**
     * Server result codes: the adapters treat any errorCode other than E_APP_OK as a failure and
     * copy it into messageCode.
     */
    public final static int E_APP_REQFAILED = 10001;
    public final static int E_APP_EXECERR = 10002;
    public final static int E_APP_INVALIDREQPARAMS = 10003;
    public final static int E_APP_NOTLOGIN = 10004;
    public final static int E_APP_USERNOTEXISTS = 10005;
    public final static int E_APP_USERPWDERROR = 10006;
    public final static int E_APP_OK = 10000;
    public final static int E_APP_REQDATAISNULL = 10007;
    public final static int E_APP_REQNOTSUPPORT = 10008;
    public final static int E_APP_UNKNOWNREQCMD = 10009;
    public final static int E_APP_INSERTFAILED = 10010;      //数据插入失败
    public final static int E_APP_INVALIDOLDPWD = 10011;     //无效的原密码

    public final static int E_APP_USERNAMEEXISTS = 10012;     //用户名已存在
    public final static int E_APP_NORECORD = 10013;           //无对应记录
    public final static int E_APP_RECEXISTS = 10014;          //记录已存在

    /**
     * Kept apart from Throwable's detail message so setMessage can replace the text later, as the
     * adapters do with an HTTP error body. messageCode holds a server code, an HTTP status or -1.
     */
    String message;
    long messageCode;

    @Override
    public String getMessage() {
        // Pads the text with one space on each side: a message of timeout yields " timeout ", and
        // a null message yields an empty string.
        return message == null?"" :" "+ message + " ";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ICTException() {
        super();
    }

    public long getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(long messageCode) {
        this.messageCode = messageCode;
    }

    public ICTException(String detailMessage) {
        super(detailMessage);
        setMessage(detailMessage);
    }

    public ICTException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        setMessage(detailMessage);
    }

    /**
     * Leaves message null, so getMessage returns an empty string even when the cause has text.
     */
    public ICTException(Throwable throwable) {
        super(throwable);
    }
}
