// Stand-in for the Tencent cloud oral-evaluation SDK (not served by any registry here):
// the request settings the app fills in.
package com.tencent.taisdk;

import android.content.Context;

public class TAIOralEvaluationParam {
    public Context context;
    public String sessionId;
    public String appId;
    public String secretId;
    public String secretKey;
    public int workMode;
    public int evalMode;
    public int storageMode;
    public int fileType;
    public int serverType;
    public double scoreCoeff;
    public String refText;
    public String token;
}
