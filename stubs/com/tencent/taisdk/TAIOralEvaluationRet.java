// Stand-in for the Tencent cloud oral-evaluation SDK (not served by any registry here):
// the scores for one request (serialized with Gson by the app and passed to the game).
package com.tencent.taisdk;

public class TAIOralEvaluationRet {
    public String sessionId;
    /** 0..100 */
    public double pronAccuracy;
    /** 0..1 */
    public double pronFluency;
    /** 0..1 */
    public double pronCompletion;
    /** 0..100 */
    public double suggestedScore;
}
