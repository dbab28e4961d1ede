/*
 * Prepared callback handed to the VideoView that takes no action on the player.
 */
package ixsano.sshtcompany.com.cn.activity

import android.media.MediaPlayer

internal object VideoApplyPreparedListener : (MediaPlayer?) -> Unit {
    override fun invoke(player: MediaPlayer?) {
    }
}
