package com.solnodex.operations;

import android.app.Application;

/**
 * The application object. It holds the stage (1 easy to 4 genius) that Opening and the game menu
 * choose and GameActivity reads, so the choice outlives the activity that made it.
 */
public class Globals extends Application {

    int stage = 0;

    public int getStage(){
        return stage;
    }

    public void setStage(int stage){
        this.stage = stage;
    }
}
