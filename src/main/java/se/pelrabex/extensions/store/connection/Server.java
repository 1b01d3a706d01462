/*
 * Mutable settings of one server: name, description, host, port, SSL flag and credentials.
 * ServerSettingsManager fills these from XML or hands out blank ones. toString returns the name,
 * so lists of servers show it.
 */
package se.pelrabex.extensions.store.connection;

public class Server {

  private String description;
  private String name;
  private String hostname;
  /**
   * New servers are editable unless a caller clears the flag.
   */
  private boolean editable = true;
  /**
   * Port 80 unless set. The XML loader overrides it only when a port attribute exists.
   */
  private int httpPort = 80;
  private boolean ssl;
  private String username;
  private String password;

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getHostname() {
    return hostname;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public int getHttpPort() {
    return httpPort;
  }

  public void setHttpPort(int httpPort) {
    this.httpPort = httpPort;
  }

  public boolean isSsl() {
    return ssl;
  }

  public void setSsl(boolean ssl) {
    this.ssl = ssl;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public String toString() {
    return name;
  }
}
