/*
 * Single-method contract for running an action described by any number of arguments.
 */
package com.cyrevo.snimay;

public interface ExecuteActionAble {

    void executeAction(Object... action);

}
