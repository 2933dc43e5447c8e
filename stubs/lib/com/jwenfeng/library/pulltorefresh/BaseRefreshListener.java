// Stand-in for the pull-to-refresh library: the listener told about a pull down or pull up.
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();
    void loadMore();
}
