/*
 * Exception built from a reason message. The Uri argument is not stored.
 */
package app.model;

import android.net.Uri;

import i1.m_2;

public class UriException extends m_2 {

    public UriException(String reason, Uri uri) {
        super(reason);
    }

}
