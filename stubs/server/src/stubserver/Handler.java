/* Stand-in server (stubs/server): one route's code; what it returns is sent as JSON. */
package stubserver;

@FunctionalInterface
public interface Handler {
    Object handle(Call call) throws Exception;
}
