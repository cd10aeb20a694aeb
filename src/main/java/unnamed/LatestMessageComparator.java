/*
 * Orders chats by their last message's creation time, newest first: times 200 and 100 give -1, so
 * the 200 chat sorts ahead.
 */
package unnamed;

import java.util.Comparator;

class LatestMessageComparator implements Comparator {
  public int compareByLatestMessage(MessageThread fbChat1, MessageThread fbChat2) {
    long fbChat1Timestamp = fbChat1.getLastMessage().createdTime;
    long fbChat2Timestamp = fbChat2.getLastMessage().createdTime;

    return (fbChat1Timestamp > fbChat2Timestamp ? -1 : (fbChat1Timestamp == fbChat2Timestamp ? 0 : 1));
  }

  @Override
  public int compare(Object p1, Object p2) {
    return compareByLatestMessage((MessageThread) p1, (MessageThread) p2);
  }
}
