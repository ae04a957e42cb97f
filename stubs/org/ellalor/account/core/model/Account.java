// Stand-in for the sign-in SDK's account model.
package org.ellalor.account.core.model;

public class Account {
    public String userId;
    public String nickName;
    public String avatarUrl;
}
