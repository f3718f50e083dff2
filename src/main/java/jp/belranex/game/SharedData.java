/*
 * Static start time and raw record list, shared program-wide; the list is null until assigned.
 */
package jp.belranex.game;

import java.util.Vector;

public class SharedData {

    public static long startTime = 0;

    public static Vector records = null;

}
