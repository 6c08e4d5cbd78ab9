// Stand-in for wendu.dsbridge (DSBridge-Android), which no registry here serves: only the members this app calls.
package wendu.dsbridge;

/** Receives the value a JavaScript handler called through DWebView.callHandler returned. */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
