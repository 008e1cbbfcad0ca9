// Stand-in for ExoPlayer 2 (r2.4) ParserException.
package i1;

import java.io.IOException;

public class m_2 extends IOException {

    public m_2(String message) {
        super(message);
    }
}
