/*
 * Checks that OKHttpUtil.post2Server turns a transport failure into an ExceptionUtil carrying the
 * matching ServerErrorCode. A host under the reserved .invalid domain, which never resolves, gives
 * UNKNOWN_HOST_EXCEPTION. An unknown call to the running CloudServer gives RESP_EXCEPTION.
 */
package com.valravia.intelligent.debug.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;

import stubs.cloud.CloudServer;

/**
 * The transport's failures become the ServerErrorCode of their kind.
 */
public class OKHttpUtilTest {

    @Test
    public void failuresCarryTheirServerErrorCode() throws Exception {
        assertEquals(ServerErrorCode.UNKNOWN_HOST_EXCEPTION, failure("https://cloud.invalid/intelLogin.action"));
        CloudServer.start();
        try {
            assertEquals(ServerErrorCode.RESP_EXCEPTION, failure("https://www.server.example/noSuchCall.action"));
        } finally {
            // Stopping in finally means a failed assertion still shuts the server down.
            CloudServer.stop();
        }
    }

    private static int failure(String url) {
        try {
            OKHttpUtil.post2Server(url, new HashMap<String, String>());
        } catch (ExceptionUtil e) {
            return e.getErrCode();
        }
        fail("no failure from " + url);
        // This line is never reached, because fail throws; the return is there only so the method
        // compiles.
        return 0;
    }
}
