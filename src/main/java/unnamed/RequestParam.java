package unnamed;

import com.restfb.Parameter;

/** One named request parameter; values that aren't strings are sent as JSON text. */
public class RequestParam {
    final Parameter parameter;

    private RequestParam(Parameter parameter) {
        this.parameter = parameter;
    }

    public static RequestParam create(String name, Object value) {
        return new RequestParam(Parameter.with(name, value));
    }
}
