// Stand-in for the device-fingerprint SDK's result callback (obfuscated name).
package cn.shuzilm.core;

public interface a {
    void a(String result);
}
