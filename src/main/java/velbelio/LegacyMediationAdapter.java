/*
 * Adapter contract: a destroy call plus two getters returning the Class objects of its additional-
 * and server-parameter types.
 */
package velbelio;

import com.google.ads.mediation.MediationServerParameters;

@Deprecated
public interface LegacyMediationAdapter<ADDITIONAL_PARAMETERS,
        SERVER_PARAMETERS extends MediationServerParameters> {

    void destroy();

    Class<ADDITIONAL_PARAMETERS> getAdditionalParametersType();

    Class<SERVER_PARAMETERS> getServerParametersType();
}
