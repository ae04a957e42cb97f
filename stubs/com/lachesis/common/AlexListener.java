// Stand-in for the keep-alive library's event hook.
package com.lachesis.common;

import android.os.Bundle;

public interface AlexListener {
    void log(int id, Bundle args);
}
