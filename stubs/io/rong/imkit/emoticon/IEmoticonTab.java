// Stand-in for RongCloud IMKit (io.rong.imkit, not on Maven Central): a tab of the emoticon board.
// The stand-in input bar has no emoticon board, so it shows none.
package io.rong.imkit.emoticon;

public interface IEmoticonTab {
}
