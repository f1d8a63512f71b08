/*
 * Unchecked exception that carries an error code, a message and an optional interface name. It is
 * built either from explicit values or from the code and message of a NetworkResult.
 */
package com.fensazo.android.parent.exception;

import com.fensazo.android.parent.bean.NetworkResult;

import lombok.Data;

/**
 * TODO：自定义异常类
 **/
@Data
public class CustomException extends RuntimeException {

    private String errorMessage;
    private String interfaceName;
    private int code;

    @Override
    public String getMessage() {
        // When errorMessage is null, the code is returned as text. For example, the one-argument
        // constructor given null yields "0", because code keeps its default.
        if(this.errorMessage!=null){
            return this.errorMessage;
        }

        return String.valueOf(this.code);
    }

    //用于可自定义的错误
    public CustomException(String errorMessage) {
        this.errorMessage = errorMessage;
    }


    //用于可自定义的错误
    public CustomException(int code,String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }


    //用于接口返回数据封装的错误
    public CustomException(NetworkResult networkResult,String interfaceName) {
        this.code = networkResult.getCode();
        this.errorMessage = networkResult.getMessage();
        this.interfaceName = interfaceName;
    }

    //用于接口返回数据封装的错误
    public CustomException(NetworkResult networkResult) {
        this.code = networkResult.getCode();
        this.errorMessage = networkResult.getMessage();
    }



}
