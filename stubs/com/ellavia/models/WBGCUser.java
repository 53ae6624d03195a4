// Stand-in for the EllaVia leaderboard client's user row (com.ellavia.models.WBGCUser), which is not
// available: one row of a board as com.ellavia.EllaVia (stand-in) reads it from the server.
package com.ellavia.models;

public class WBGCUser {

    private final String name;
    private final String rank;
    private final String score;
    private final boolean localUser;

    public WBGCUser(String name, String rank, String score, boolean localUser) {
        this.name = name;
        this.rank = rank;
        this.score = score;
        this.localUser = localUser;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public boolean isLocalUser() {
        return localUser;
    }
}
