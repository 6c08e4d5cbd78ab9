// Stand-in for the app's HTTP backend, which can't be had: a business error raised by a command
// handler; StubBackend turns it into an HTTP 200 reply {"ResponseCode": code, "ResponseMsg": message}.
package stubbackend;

public class StubError extends Exception {
    private static final long serialVersionUID = 1L;

    public final int code;

    public StubError(int code, String message) {
        super(message);
        this.code = code;
    }
}
