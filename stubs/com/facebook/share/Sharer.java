// Stand-in for the Facebook SDK's Sharer and its Result: not the real SDK.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
