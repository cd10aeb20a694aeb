package unnamed;

import com.restfb.types.FacebookType;

/** The reply to a Graph post: the id of what was created. */
public class PostResult extends FacebookType {
}
