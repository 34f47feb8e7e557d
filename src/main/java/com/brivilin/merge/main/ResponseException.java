/*
 * Reports a response problem as an IOException that carries only a message.
 */
package com.brivilin.merge.main;

import java.io.IOException;

public class ResponseException extends IOException {
    public ResponseException(String msg){
        super(msg);
    }

}
