/*
 * Stand-in for the UserVoice Android SDK, which no registry here serves: the feedback site and
 * forum that UserVoice.launchForum opens.
 */
package com.uservoice.uservoicesdk;

public class Config {

    final String site;
    int forumId;

    public Config(String site) {
        this.site = site;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }
}
