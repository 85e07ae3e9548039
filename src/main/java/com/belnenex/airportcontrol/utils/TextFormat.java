/*
 * Formats integers with thousands separators and second counts as clock text. Results are written
 * into static StringBuilders that every call reuses, so nothing new is allocated per call. The
 * builder returned by addComma or time is overwritten by the next call to either method, so its
 * content must be used or copied before then.
 */
package com.belnenex.airportcontrol.utils;

import com.badlogic.gdx.utils.StringBuilder;

public class TextFormat {
    private static final StringBuilder eSb = new StringBuilder(200);
    private static final StringBuilder sb = new StringBuilder();
    private static final StringBuilder sb2 = new StringBuilder();
    public static StringBuilder getSb () {
        eSb.clear();
        return eSb;
    }

    // Utils method to format number add comma
    public static StringBuilder addComma (int n) {
        sb2.clear();
        sb2.append(n);
        sb.length = 0;
        if (sb2.charAt(0) == '-') {
            sb.clear();
            sb.append('-');
            sb2.deleteCharAt(0);
        }
        // With fewer than three digits no separator is needed, so the sign and the digits are
        // returned as they are.
        if (sb2.length / 3 <= 0)
            return sb.append(sb2);

        for(int i=0;i<sb2.length;i++){
            // A comma goes before each digit whose remaining count is a multiple of three, never
            // before the first digit; for example, -1234567 gives -1,234,567.
            if((sb2.length-i)%3==0 && i!=0) sb.append(',');
            sb.append(sb2.charAt(i));
        }
        return sb;
    }

    public static StringBuilder time(int second){
        return time(second,0);
    }

    public static StringBuilder time(int second, int red){
        sb.length = 0;
        // The color markup tag is added only when a nonzero threshold is given and the time is
        // below it.
        if(red !=0 && second < red) sb.append("[RED]");
        if(second < 0) {
            second = second * -1;
            sb.append('-');
        }
        // Hours appear only from 3600 seconds on; for example, 3725 gives 1:02:05, and 125 gives
        // 02:05.
        if(second >= 3600){
            sb.append(second/3600);
            sb.append(":");
            second = second % 3600;
        }
        // Pads minutes to two digits, since below 600 seconds the minute count is under 10.
        if(second < 600) sb.append(0);
        sb.append(second/60);
        sb.append(":");
        second = second % 60;
        if(second < 10) sb.append(0);
        sb.append(second);
        return sb;
    }
}
