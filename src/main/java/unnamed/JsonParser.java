package unnamed;

import com.restfb.DefaultJsonMapper;

/** Maps Graph replies to objects. */
public class JsonParser extends DefaultJsonMapper {
}
