/*
 * Singleton naming one remote teaching command, the course playback URL, which the inherited
 * doHttpTask sends under the "Remote" URL segment.
 */
package com.alnevex.xm.cartrain.controller;

/**
 * 远程授课相关Controller
 */
public class RemoteController extends BaseController {
    private static RemoteController _c;

    public static RemoteController getInstance() {

        if (_c == null) {
            _c = new RemoteController();
        }
        return _c;
    }

    private RemoteController() {
        super("Remote");
    }

    //Cmds

    /**
     * 远程授课课程播放地址
     */
    public static final String CMD_TrainingUrl = "TrainingUrl";

}
