/*
 * The overloads chain down to dataCallback(T obj), so overriding that one method receives every
 * delivery.
 */
package com.app.api;

public abstract class DataCallback<T> {

    public void dataCallback(int status, T obj) {
        dataCallback(obj);
    }

    public  void dataCallback( T obj){

    };

    public  void dataCallback( int tag, T obj, byte[] res){
        dataCallback(tag, obj);
    };

}
