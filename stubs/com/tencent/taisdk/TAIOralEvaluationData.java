// Stand-in for the Tencent cloud oral-evaluation SDK (not served by any registry here):
// one chunk of recorded audio.
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public int seqId;
    public boolean bEnd;
    public byte[] audio;
}
