/*
 * Converts between playback positions in milliseconds, timer text and 0 to 100 progress values,
 * working in whole seconds throughout.
 */
package ir.obsatra.attar_l2.musicplayer;

public class PlayerUtilities {

    public String milliSecondsToTimer(long milliseconds) {
        String finalTimerString = "";
        String secondsString = "";

        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        // For 3725000 ms this gives 1 h, 2 min and 5 s, returned as "1:2:05". Only the seconds are
        // zero-padded, and the hour part appears only when it is positive.
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        if (hours > 0) {
            finalTimerString = hours + ":" ;
        }

        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        return finalTimerString + minutes + ":" + secondsString;
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // For 30500 of 215500 ms this is 30 of 215 s, which gives 13. A total under 1000 ms makes
        // totalSeconds 0.
        percentage = (((double)currentSeconds) / totalSeconds) * 100;

        return percentage.intValue();
    }

    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration;
        totalDuration /= 1000;
        // Progress 50 of 215500 ms gives 107 s, which is returned as 107000 ms.
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        return currentDuration * 1000;
    }
}
