// Stand-in for the URL-safety SDK's client-parameter provider interface.
package com.superman.urlcheck;

public interface IUrlCheckProvider {
    String getProductId();

    String getChannelId();
}
