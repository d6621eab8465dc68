package com.selrator;

/**
 * Told when the reader follows or unfollows the section on screen.
 */
public interface FollowUnfollowListern {

    void onClickedFollowUnfollow(boolean isFollowed);
}
