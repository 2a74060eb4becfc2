/*
 * Keeps three endpoint chains (plain, fallback and SSL) and hands out the current endpoint or an
 * alternate from each. The constructor builds each chain from its provider followed by this
 * manager. refresh and reset are passed on to all three chains in the same plain, fallback, SSL
 * order.
 */
package com.easemob.chat.connection;

class EndpointManager implements Refreshable {

	private EndpointChain plainChain = null;
	private EndpointChain fallbackChain = null;
	private EndpointChain sslChain = null;

	public EndpointManager() {
		plainChain = new EndpointChain();
		plainChain.add(new PlainEndpointProvider());
		// The manager is added to every chain after that chain's provider.
		plainChain.add(this);

		fallbackChain = new EndpointChain();
		fallbackChain.add(new FallbackEndpointProvider());
		fallbackChain.add(this);

		sslChain = new EndpointChain();
		sslChain.add(new SslEndpointProvider());
		sslChain.add(this);
	}

	@Override
	public void refresh() {
		// Each chain is checked for null, though the constructor sets all three.
		if (plainChain != null)
			plainChain.refresh();
		if (fallbackChain != null)
			fallbackChain.refresh();
		if (sslChain != null)
			sslChain.refresh();

	}

	public ServerConfig.Endpoint getPlainEndpoint() {
		return plainChain.getEndpoint();
	}

	public ServerConfig.Endpoint getFallbackEndpoint(){
		return fallbackChain.getEndpoint();
	}
	
	public ServerConfig.Endpoint getSslEndpoint() {
		return sslChain.getEndpoint();
	}

	/**
	 * Alternates come from the chain rather than the provider, so EndpointChain decides which one
	 * is returned.
	 */
	public ServerConfig.Endpoint getSslAlternate() {
		return sslChain.getAlternate();
	}

	public ServerConfig.Endpoint getPlainAlternate() {
		return plainChain.getAlternate();
	}
	
	public ServerConfig.Endpoint getFallbackAlternate(){
		return fallbackChain.getAlternate();
	}

	void reset() {
		if (plainChain != null)
			plainChain.reset();
		if (fallbackChain != null)
			fallbackChain.reset();
		if (sslChain != null)
			sslChain.reset();
	}
}
