import com.bo.repo_proxy.FolderFacade;
import com.bo.repo_proxy.InternalSessionInfo;
import com.bo.repo_proxy.RepositoryProxy;
import com.bo.repo_proxy.SessionFacade;
import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;

/**
 * A caller of repo_proxy, against the repository stand-in of stubs/ (see README.md):
 *   mvn -B package && java -cp target/classes example/Example.java
 */
public class Example {
    public static void main(String[] args) throws Exception {
        RepositoryProxy proxy = new RepositoryProxy();
        SessionFacade sessions = proxy.getSessionFacade();

        SessionInfo session = sessions.openSession(new SessionSpec().userName("jdoe").userPass("jdoe-pass"));
        String token = session.logonToken();
        System.out.println("user: " + session.userName() + " (id " + session.userId() + ") on " + session.domain());

        UserGroups groups = sessions.getUserGroups(token);
        for (Object group : groups.groups.items.values()) {
            System.out.println("group: " + ((UserGroup) group).groupName);
        }

        for (Object item : sessions.extractApplicationsByUser(sessions.getApplicationObjects(token), session.userId())) {
            Application application = (Application) item;
            // the application root also holds the folder of universes and connections (object type 1)
            if (application.hasRights && application.repoObjectType != 1) {
                System.out.println("application: " + application.name);
            }
        }

        // the other facades take the session's InternalSessionInfo
        InternalSessionInfo info = proxy.getSessionRegistry(token);
        FolderFacade folders = proxy.getFolderFacade();
        FolderSpec spec = new FolderSpec();
        spec.action = FolderSpec.CREATE_ACTION;
        spec.type = 1;
        spec.parentId = 23;
        spec.name = "Example reports";
        int folderId = folders.manageFolder(info, spec).folderId;
        System.out.println("folder: " + folders.getFolderInfo(info, folderId, false).folderPath);

        sessions.closeSession(token);
        System.out.println("session closed");
    }
}
