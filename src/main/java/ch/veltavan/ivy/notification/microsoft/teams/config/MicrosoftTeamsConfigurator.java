/*
 * Supplies the channel's reference YAML as a classpath URL through the Configurator interface.
 */
package ch.veltavan.ivy.notification.microsoft.teams.config;

import ch.veltavan.ivy.configuration.configurator.Configurator;
import ch.veltavan.ivy.notification.microsoft.teams.impl.MicrosoftTeamsNotificationChannel;

import java.net.URL;

public class MicrosoftTeamsConfigurator implements Configurator {

    @Override
    public URL configYaml() {
        // A relative name passed to getResource resolves against the package of the class it is
        // called on, so this file is looked up beside MicrosoftTeamsNotificationChannel in the
        // impl package.
        return MicrosoftTeamsNotificationChannel.class.getResource("microsoft-teams-channel-reference.yaml");
    }
}
