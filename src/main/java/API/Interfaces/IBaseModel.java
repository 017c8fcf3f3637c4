package API.Interfaces;

/** 
* API dependencies
*/
public interface IBaseModel {}
