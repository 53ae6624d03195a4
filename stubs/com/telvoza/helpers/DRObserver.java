// Stand-in for the maker's daily-reward library (com.telvoza.helpers), which is not available: what
// TelvoZa's countdown reports to the screens that watch it.
package com.telvoza.helpers;

public interface DRObserver {

    void onTimeTick(long millisUntilFinished);

    void onTimeFinish();
}
