/*
 * Turns one launch outcome and a route number into the values that are reported. UrlRequest.launch
 * and its subclasses choose the route from the link kind and the opening path. The route picks the
 * report type and mode, and the outcome's code then picks the report code within that route.
 */
package com.dalmeria.sdk.launch;

/**
 * 链接地址启动结果
 */
public final class LaunchResult {

    /**
     * 打开结果
     */
    public final LaunchOutcome outcome;

    /**
     * 由打开方式换算出的上报分类
     */
    public final int type;

    /**
     * 结合打开方式与打开结果得到的上报 code
     */
    public final int code;

    /**
     * 通过 Google Play 打开时为 1，否则为 0
     */
    public final int mode;

    /**
     * 上报类型，与 type 相同
     */
    public final int resultType;

    /**
     * 通过 Google Play 打开时的结果 code，否则为 0
     */
    public final int primaryCode;

    /**
     * 通过其他协议（深链）打开时的结果 code，否则为 0
     */
    public final int secondaryCode;

    /**
     * 打开成功或调用方已标记完成
     */
    public final boolean finished;

    /**
     * 发起打开的请求类型
     */
    public final int position;

    /**
     * 打开结果附带的信息
     */
    public final String message;

    /**
     * 深链打开失败时记录的地址，否则为空
     */
    public final String finalSecond;

    public LaunchResult(String url, int position, int type, LaunchOutcome result, boolean finished) {
        this.outcome = result;
        // Worked values: route 2 gives type 1 with code 1 or 2; route 3 gives type 3 with code 7
        // or 6; route 4 gives type 3 with code 9 or 8. Any other route gives type 4 and code 0.
        switch (type) {
            case 1:
                this.type = 2;
                // On route 1, NOT_FOUND gives 3, while ERROR and any unlisted code give 4.
                this.code = result.code == LaunchOutcome.SUCCESS ? 5 : result.code == LaunchOutcome.NOT_FOUND ? 3 : 4;
                this.mode = 1;
                break;

            case 2:
                this.type = 1;
                this.code = result.isSuccess() ? 1 : 2;
                this.mode = 0;
                break;

            case 3:
                this.type = 3;
                this.code = result.isSuccess() ? 7 : 6;
                this.mode = 0;
                break;

            case 4:
                this.type = 3;
                this.code = result.isSuccess() ? 9 : 8;
                this.mode = 0;
                break;

            default:
                this.type = 4;
                this.code = 0;
                this.mode = 0;
                break;

        }
        this.resultType = this.type;
        this.primaryCode = type == 1 ? result.code : 0;
        this.secondaryCode = type == 2 ? result.code : 0;
        this.finalSecond = type != 2 ? "" : result.isSuccess() ? "" : url;
        this.finished = result.isSuccess() || finished;
        this.position = position;
        this.message = result.message;
    }

}
