// Stand-in for the Tencent cloud oral-evaluation SDK (not served by any registry here):
// an error or success status; code 0 means success.
package com.tencent.taisdk;

public class TAIError {
    public int code;
    public String desc;
}
