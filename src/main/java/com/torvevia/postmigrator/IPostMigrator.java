/*
 * These are the steps Main runs for each migrator: init with the arguments, update on a logged-on
 * session, then uninit.
 */
package com.torvevia.postmigrator;

import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public interface IPostMigrator {

    public int init(ArgsHelper argsHelper);

    public int update(IEnterpriseSession entsession, IInfoStore infostore);

    public void uninit();
}
